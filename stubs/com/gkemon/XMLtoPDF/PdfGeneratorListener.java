// Stand-in for XMLtoPDF's listener (com.gkemon.XMLtoPDF): told when a PDF starts and ends, and how it
// went; the default answers only log.
package com.gkemon.XMLtoPDF;

import android.util.Log;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

public abstract class PdfGeneratorListener {
    private static final String TAG = "PdfGenerator";

    public abstract void onStartPDFGeneration();

    public abstract void onFinishPDFGeneration();

    public void onSuccess(SuccessResponse response) {
        Log.d(TAG, "PDF written to " + response.getFile());
    }

    public void onFailure(FailureResponse failureResponse) {
        Log.e(TAG, "PDF not written", failureResponse.getThrowable());
    }

    public void showLog(String log) {
        Log.d(TAG, String.valueOf(log));
    }
}
