/*
 * Sends one file as a multipart POST with a toKen body field and blocks the calling thread until
 * the reply arrives, returning the reply text or null on any exception.
 */
package cn.norrozo.mircocomment.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 上传文件
 */
public class UploadUtil {

	/**
	 * 同步上传文件(filePath)或字节(data)，返回服务器返回的内容，失败返回 null
	 */
	public static String uploadFile(String filePath, String requestUrl,
			byte[] data, String token) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("toKen", token);
			if (filePath != null) {
				params.addBodyParameter("file", new File(filePath));
			} else {
				// With filePath null, data must be non-null, since data.length would throw and end
				// in the null return; the part is named by the current time in milliseconds plus
				// .jpg.
				params.addBodyParameter("file", new ByteArrayInputStream(data),
						data.length, System.currentTimeMillis() + ".jpg");
			}
			ResponseStream responseStream = new HttpUtils().sendSync(
					HttpMethod.POST, requestUrl, params);
			return responseStream.readString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
