/*
 * Wraps the Retrofit interface from getRetrofitService() so callers get ready-made Call objects
 * for tests, interviews, their statistics and update checks. Calls without arguments pass straight
 * through. Calls that take ids or statistics first pack them into a JsonObject body under fixed
 * keys, then hand that body to the matching interface method. The Gson built by createGson adds a
 * custom AnswerDTO deserializer, an inner class that uses the simpleGson field and resolves the
 * two-shaped "answer" member.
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
import com.elberex.core.data.common.QuestionImage;
import com.elberex.core.data.learn.AnswerDTO;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class AttestationRetrofitInteractorService
        extends RetrofitInteractorService<AttestationRetrofitInterface>
        implements AttestationRetrofitInteractorServiceInterface {

    /**
     * Plain Gson with no custom adapters. The deserializer parses AnswerDTO through it so that
     * parsing does not re-enter the AnswerDTO adapter registered in createGson and recurse.
     */
    private Gson simpleGson = new Gson();

    public AttestationRetrofitInteractorService(@BaseUrl String baseUrl,
                                                OkHttpClient client, AppEventBus eventBus) {
        super(baseUrl, client, eventBus);
    }

    @Override
    public Call<FullTestsResponse> getTests() {
        return getRetrofitService().getTests();
    }

    @Override
    public Call<PartialAttestationResponse> getTests(Collection<Integer> tests, Collection<Integer> levels) {
        // For tests [5] and levels [1, 2] this builds the body {"levels":[1,2],"tests":[5]} and
        // passes it to the overload of getTests that takes a JsonObject.
        Gson gson = new Gson();
        JsonObject jo = new JsonObject();
        jo.add("levels", gson.toJsonTree(levels));
        jo.add("tests", gson.toJsonTree(tests));
        return getRetrofitService().getTests(jo);
    }

    @Override
    public Call<FullInterviewsResponse> getInterviews() {
        return getRetrofitService().getInterviews();
    }

    @Override
    public Call<PartialAttestationInterviewsResponse> getInterviews(Collection<Integer> interviews,
                                                                    Collection<Integer> levels) {
        // Same shape as the filtered test request, but the ids go under "interviews", e.g.
        // {"levels":[1],"interviews":[3,4]}.
        Gson gson = new Gson();
        JsonObject jo = new JsonObject();
        jo.add("levels", gson.toJsonTree(levels));
        jo.add("interviews", gson.toJsonTree(interviews));
        return getRetrofitService().getInterviews(jo);
    }

    @Override
    public Call<FullStatisticTestsResponse> getTestsStatistic() {
        return getRetrofitService().getTestsStatistic();
    }

    @Override
    public Call<PartialStatisticResponse> getTestsStatistic(Collection<Integer> testIds) {
        // Test and interview statistic requests both put their ids under "items". Only the
        // interface method called tells them apart.
        Gson gson = new Gson();
        JsonObject jo = new JsonObject();
        jo.add("items", gson.toJsonTree(testIds));
        return getRetrofitService().getTestsStatistic(jo);
    }

    @Override
    public Call<UpdateAttestationResponse> getTestsUpdates() {
        return getRetrofitService().getTestUpdates();
    }

    @Override
    public Call<SendStatisticResponse> sendTestStatistic(List<StatisticItemDTO> statistics) {
        // The statistic list is serialized into a JSON array under "tests".
        // sendInterviewsStatistic does the same under "interviews".
        Gson gson = new Gson();
        JsonObject jo = new JsonObject();
        jo.add("tests", gson.toJsonTree(statistics));
        return getRetrofitService().postTestStatistic(jo);
    }

    @Override
    public Call<FullStatisticInterviewsResponse> getInterviewsStatistic() {
        return getRetrofitService().getInterviewsStatistic();
    }

    @Override
    public Call<PartialStatisticResponse> getInterviewsStatistic(Collection<Integer> interviewIds) {
        Gson gson = new Gson();
        JsonObject jo = new JsonObject();
        jo.add("items", gson.toJsonTree(interviewIds));
        return getRetrofitService().getInterviewsStatistic(jo);
    }

    @Override
    public Call<UpdateAttestationResponse> getInterviewsUpdates() {
        return getRetrofitService().getInterviewsUpdates();
    }

    @Override
    public Call<SendStatisticResponse> sendInterviewsStatistic(List<StatisticItemDTO> statistics) {
        Gson gson = new Gson();
        JsonObject jo = new JsonObject();
        jo.add("interviews", gson.toJsonTree(statistics));
        return getRetrofitService().postInterviewsStatistic(jo);
    }

    @Override
    protected GsonBuilder createGson() {
        // Keeps the superclass's builder settings and adds the AnswerDTO deserializer on top, so
        // AnswerDTO values parsed with this Gson go through OptionDtoDeserialaizer.
        return super.createGson().registerTypeAdapter(AnswerDTO.class, new OptionDtoDeserialaizer());
    }

    @Override
    protected Class<AttestationRetrofitInterface> getServiceClass() {
        return AttestationRetrofitInterface.class;
    }

    /**
     * Non-static inner class, so it can reach simpleGson and the outer getGson().
     */
    private class OptionDtoDeserialaizer implements JsonDeserializer<AnswerDTO> {

        @Override
        public AnswerDTO deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {
            // Ordinary fields are filled first by the plain parse, and "answer" is then handled by
            // hand because it may be an object or a primitive. getAsJsonObject expects json to be
            // a JSON object and throws IllegalStateException otherwise.
            AnswerDTO option = simpleGson.fromJson(json, AnswerDTO.class);
            JsonObject jsonObject = json.getAsJsonObject();

            if (jsonObject.has("answer")) {
                JsonElement jsonAnswer = jsonObject.get("answer");
                // An "answer" that is present but null leaves the option exactly as the plain
                // parse produced it.
                if (jsonAnswer == null || jsonAnswer.isJsonNull()) {
                    return option;
                }
                // An object answer is an image and is parsed with the outer service's Gson into a
                // QuestionImage. A primitive such as "B" or 2 becomes the string MCQ answer "B" or
                // "2". Arrays match neither branch and stay as parsed.
                if (jsonAnswer.isJsonObject()) {
                    option.setImageAnswer(getGson().fromJson(jsonAnswer, QuestionImage.class));
                } else if (jsonAnswer.isJsonPrimitive()) {
                    option.setMcqAnswer(jsonAnswer.getAsString());
                }
            }
            return option;
        }
    }
}
