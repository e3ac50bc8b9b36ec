/*
 * Sends one asynchronous test request. Each call builds a new Retrofit client with a Gson
 * converter, creates the ApiTest service from it and enqueues getLunbo. It then prints the status
 * code and body, or the failure message, to standard output.
 */
package com.jaltevel.basic.utils.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 测试类.
 */

public class ApiTestUtil {

    public static void getLunbo() {
        // Retrofit requires the base URL to end with a slash, and getLunbo is resolved relative to
        // its trailing api/ segment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.demo-api.example:3005/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiTest api = retrofit.create(ApiTest.class);

        Call<Object> call = api.getLunbo();
        call.enqueue(new Callback<Object>() {

            // Called for every HTTP response, error statuses included; body() is null when the
            // status is not successful.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                System.out.println("onResponse ========" + response.code());
                System.out.println("onResponse ========" + response.body());

            }

            // Called when no response arrives, as on a network error, or when building the request
            // or converting the response fails.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                System.out.println("onFailure ========" + t.getMessage());
            }
        });
    }


}
