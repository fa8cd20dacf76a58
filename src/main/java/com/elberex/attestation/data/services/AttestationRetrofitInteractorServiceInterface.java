/*
 * Matches the calls of AttestationRetrofitInterface, but takes id collections and statistic lists
 * where that interface takes a JsonObject body.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.response.FullInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.FullTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;

public interface AttestationRetrofitInteractorServiceInterface {

    /**
     * Asks for every test level and test.
     */
    Call<FullTestsResponse> getTests();

    /**
     * Asks only for the given tests and levels; this is the partial form of getTests().
     */
    Call<PartialAttestationResponse> getTests(Collection<Integer> tests, Collection<Integer> levels);

    Call<FullInterviewsResponse> getInterviews();

    /**
     * Asks only for the given interviews and levels; this is the partial form of getInterviews().
     */
    Call<PartialAttestationInterviewsResponse> getInterviews(Collection<Integer> interviews, Collection<Integer> levels);

    Call<FullStatisticTestsResponse> getTestsStatistic();

    /**
     * Asks only for the statistics of the given tests.
     */
    Call<PartialStatisticResponse> getTestsStatistic(Collection<Integer> testIds);

    /**
     * Named getTestsUpdates here and getTestUpdates in the Retrofit interface.
     */
    Call<UpdateAttestationResponse> getTestsUpdates();

    /**
     * Uploads attempt statistics, and the reply is read as a StatisticsDTO.
     */
    Call<SendStatisticResponse> sendTestStatistic(List<StatisticItemDTO> statistics);

    Call<FullStatisticInterviewsResponse> getInterviewsStatistic();

    /**
     * Asks only for the statistics of the given interviews.
     */
    Call<PartialStatisticResponse> getInterviewsStatistic(Collection<Integer> interviewIds);

    Call<UpdateAttestationResponse> getInterviewsUpdates();

    Call<SendStatisticResponse> sendInterviewsStatistic(List<StatisticItemDTO> statistics);
}
