package com.braririo.network;

import kotlin.jvm.functions.Function0;

final class ApiCallCompanioninstance implements Function0<ApiCall> {
    public static final ApiCallCompanioninstance INSTANCE = new ApiCallCompanioninstance();

    @Override
    public final ApiCall invoke() {
        return new ApiCall();
    }
}
