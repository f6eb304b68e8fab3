/*
 * Holds a problem's content and attached files; the content is stored raw and is URL-decoded by
 * getContent on every read.
 */
package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.net.URLDecoder;
import java.util.List;

/**
 *问题VO
 */
public class MarkBodyVo {

    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String content;

    public static String toURLDecoded(String paramString)
    {
        String str = "";
        if ((paramString == null) || (paramString.equals("")))
            return str;
        try {
            // The string is rebuilt from its default-charset bytes read as UTF-8, then
            // URL-decoded, so "a%20b" gives "a b".
            str = URLDecoder.decode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
        }
        catch (Exception localException)
        { }
        // Any exception leaves str as "", which is also the result for null or empty input.
        return str;
    }

    @JsonAnnotation(jenum = JsonEnum.analyze)
    private List<FilePathVo> files;


    public String getContent() {
        String cnt = toURLDecoded(this.content);
        return cnt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FilePathVo> getFiles() {
        return files;
    }

    public void setFiles(List<FilePathVo> files) {
        this.files = files;
    }

}
