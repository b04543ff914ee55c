// Stand-in for OkGo's FileCallback: saves the response body as a file in a folder.
package com.lzy.okgo.callback;

import com.blankj.utilcode.utils.FileUtils;

import java.io.File;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File file = new File(destFileDir, destFileName);
        // Writes the whole body in one step, without the download-progress callbacks that OkGo's
        // FileCallback makes.
        if (!FileUtils.writeFileFromIS(file.getPath(), response.body().byteStream(), false)) {
            throw new java.io.IOException("cannot write " + file);
        }
        return file;
    }
}
