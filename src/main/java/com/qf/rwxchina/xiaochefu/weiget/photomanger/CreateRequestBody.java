package com.qf.rwxchina.xiaochefu.weiget.photomanger;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Multipart file parts for ApiManager.postFile. Each key closes the part's name and adds the
 * file name, so the part goes out as name="file"; filename="<file name>".
 */
public class CreateRequestBody {

    public static Map<String, RequestBody> CreateRequestBody(List<File> files) {
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        for (File file : files) {
            parts.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        return parts;
    }
}
