package com.cysalio.and.zazhimi.comm;

import java.util.UUID;

/**
 * Parts of a multipart/form-data body, delimited by a boundary of its own.
 */
public class BaseUploadStr
{

    private final String mBoundary = "----ZZMFormBoundary" + UUID.randomUUID().toString().replace("-", "");

    public String getBoundary()
    {
        return mBoundary;
    }

    protected String getFormParamValue(String name, String value)
    {
        return "--" + mBoundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n";
    }

    /** The header of a file part; the file's bytes and a CRLF follow it. */
    protected String getFormFileValue(String tag, String fileName, String contentType)
    {
        return "--" + mBoundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + tag + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n";
    }

    protected String getFormEnd()
    {
        return "--" + mBoundary + "--\r\n";
    }
}
