package cn.norrozo.mircocomment.listener;

/**
 *
 * 请求结果返回
 */

public interface RequestResultCallBack {

    /**
     *
     * @param object 返回的结果
     */
    void onResult(Object object);

}
