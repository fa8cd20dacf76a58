/*
 * Declares each attestation endpoint as a Retrofit Call, with paths relative to the client's base
 * URL. Nothing is sent until a caller executes or enqueues the Call. The updates endpoints are GET
 * only, and results are uploaded by POST to separate results paths rather than the statistics
 * paths.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.response.FullInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.FullTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The attestation's server calls. A GET gives everything; the POST of the same path gives only the
 * ids in the body.
 */
public interface AttestationRetrofitInterface {

    @GET("evaluations/tests")
    Call<FullTestsResponse> getTests();

    /**
     * Same path as the GET above. The caller builds the body that names the wanted ids.
     */
    @POST("evaluations/tests")
    Call<PartialAttestationResponse> getTests(@Body JsonObject body);

    @GET("evaluations/interviews")
    Call<FullInterviewsResponse> getInterviews();

    @POST("evaluations/interviews")
    Call<PartialAttestationInterviewsResponse> getInterviews(@Body JsonObject body);

    @GET("evaluations/tests/statistics")
    Call<FullStatisticTestsResponse> getTestsStatistic();

    /**
     * Same path as the statistics GET, with the wanted test ids in the body.
     */
    @POST("evaluations/tests/statistics")
    Call<PartialStatisticResponse> getTestsStatistic(@Body JsonObject body);

    /**
     * The reply lists the levels, tests and statistics with their change times.
     */
    @GET("evaluations/tests/updates")
    Call<UpdateAttestationResponse> getTestUpdates();

    /**
     * Uploads test attempts to the results path. The reply is read as statistics.
     */
    @POST("evaluations/tests/results")
    Call<SendStatisticResponse> postTestStatistic(@Body JsonObject body);

    @GET("evaluations/interviews/statistics")
    Call<FullStatisticInterviewsResponse> getInterviewsStatistic();

    /**
     * Same path as the interview statistics GET, with the wanted interview ids in the body.
     */
    @POST("evaluations/interviews/statistics")
    Call<PartialStatisticResponse> getInterviewsStatistic(@Body JsonObject body);

    /**
     * The reply lists the interview levels, interviews and statistics with their change times.
     */
    @GET("evaluations/interviews/updates")
    Call<UpdateAttestationResponse> getInterviewsUpdates();

    /**
     * Uploads interview attempts to the results path. The reply is read as statistics.
     */
    @POST("evaluations/interviews/results")
    Call<SendStatisticResponse> postInterviewsStatistic(@Body JsonObject body);
}
