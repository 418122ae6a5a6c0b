package com.braririo.module.myorder.pdfgenerator;

import androidx.fragment.app.Fragment;

/**
 * MyOrderActivity and MyOrderDetailsActivity create one and keep it in a field; it is never
 * attached or shown, so it has no view of its own.
 */
public final class InvoiceFragment extends Fragment {
    public InvoiceFragment() {
    }
}
