/*
 * Extends the content item contract with a text body held as a String and the Charset it is stored
 * in. It redeclares every inherited method except toString without changing its signature.
 */
package app.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 文本类型的内容项
 */
public interface TextContent extends ContentItem {

    /**
     * The parameter stays a general ContentItem, so the text type narrows nothing about what a
     * caller may pass.
     */
    @Override
    public void copyContent(ContentItem ci);
    
    /**
     * 获取文本内容
     * 
     * @return 文本内容
     */
    public String getContent();
    
    /**
     * 设置文本内容
     * 
     * @param content 新文本内容
     */
    public void setContent(String content);
    
    /**
     * 获取文本内容的字符编码
     * 
     * @return 字符编码
     */
    public Charset getEncoding();
    
    /**
     * 设置文本内容的字符编码
     * 
     * @param encoding 字符编码
     */
    public void setEncoding(Charset encoding);

    @Override
    public String getId();

    @Override
    public byte[] getRawContent() throws UnsupportedEncodingException;

    @Override
    public void isBinary(boolean isBinary);

    @Override
    public boolean isBinary();

    @Override
    public boolean isCommon();

    @Override
    public boolean isEmpty();
}
