/*
 * Retrofit service with one GET to the relative path getLunbo, its body left untyped as Object.
 */
package com.jaltevel.basic.utils.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiTest {

    @GET("getLunbo")
    Call<Object> getLunbo();

}
