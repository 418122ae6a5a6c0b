// Stand-in for XMLtoPDF's failure answer (com.gkemon.XMLtoPDF.model): why no PDF was written.
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {
    private final Throwable mThrowable;

    public FailureResponse(Throwable throwable) {
        mThrowable = throwable;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
