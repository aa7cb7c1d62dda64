package app.content;

import java.io.UnsupportedEncodingException;

/**
 * 内容项
 */
public interface ContentItem {
    
    /**
     * 内容项是否为空
     * 
     * @return 是否为空
     */
    public boolean isEmpty();
    
    /**
     * 获取内容的标识
     * 
     * @return 标识
     */
    public String getId();
    
    /**
     * 设置内容是否为二进制
     * 
     * @param isBinary 是否为二进制
     */
    public void isBinary(boolean isBinary);
    
    /**
     * 内容是否为二进制
     * 
     * @return 是否为二进制
     */
    public boolean isBinary();
    
    /**
     * 内容是否为公共内容
     * 
     * @return 是否为公共内容
     */
    public boolean isCommon();
    
    /**
     * 字符串表示
     */
    @Override
    public String toString();
    
    /**
     * 复制内容
     * 
     * @param ci 目标内容项
     */
    public void copyContent(ContentItem ci);
    
    /**
     * 获取原始内容
     * 
     * @return 原始内容字节数组
     * @throws UnsupportedEncodingException 不支持的编码类型
     */
    public byte[] getRawContent() throws UnsupportedEncodingException;
}
