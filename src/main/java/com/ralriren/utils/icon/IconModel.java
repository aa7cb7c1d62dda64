package com.ralriren.utils.icon;

 /**
 * 数据Model，根据需要的返回值先高宽，获取需要的数据后返回
 *  提供给数据提供者去实现
 */
public interface IconModel<T> {

    /**
     * 返回需要的数据，例如bitmap等
     *
     * @param width  宽高
     * @param height 宽高
     * @return 需要的数据
     */
    T getData(int width, int height);
    //需要返回 Model 对应的图片内容
}
