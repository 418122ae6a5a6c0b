// Stand-in for XMLtoPDF's success answer (com.gkemon.XMLtoPDF.model): the PDF file written.
package com.gkemon.XMLtoPDF.model;

import java.io.File;

public class SuccessResponse {
    private final File mFile;

    public SuccessResponse(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
