/*
 * Declares the server endpoints as Retrofit calls. Every method takes the full request URL through
 * @Url, so the caller builds the path and query, and the base URL only resolves relative ones.
 * Each method returns an unexecuted Call that the caller runs with execute or enqueue, and Gson
 * converts the reply into the named result type.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RequestsInterface {
    @GET
    Call<CompaniyResult> getCompanies(@Url String url);

    @GET
    Call<BranchesResult> getBranches(@Url String url);

    @GET
    Call<BillTypesResponse> getBillTypes(@Url String url);

    @GET
    Call<StoragesResult> getStorages(@Url String url);

    @GET
    Call<ClassesResult> getClasses(@Url String url);

    /**
     * Full, new and modified class fetches differ only in the URL the caller passes; all three
     * decode into ClassesResult.
     */
    @GET
    Call<ClassesResult> getNewClasses(@Url String url);

    @GET
    Call<ClassesResult> getModifiedClasses(@Url String url);

    @GET
    Call<DeletedClassesResult> getDeletedClasses(@Url String url);

    @GET
    Call<ClientsResult> getClients(@Url String url);

    @GET
    Call<MaterialsResult> getItems(@Url String url);

    @GET
    Call<MaterialsResult> getModifiedItems(@Url String url);

    @GET
    Call<MaterialsResult> getNewItems(@Url String url);

    @GET
    Call<DeletedItemResult> getDeletedItems(@Url String url);

    @GET
    Call<RegisterationResult> RegisterUser(@Url String url);

    @GET
    Call<RegisterationResult> UnRegisterUser(@Url String url);

    @GET
    Call<CloseSessionClass> closeConnection(@Url String url);

    @GET
    Call<Result> getConnection(@Url String url);

    /**
     * POST endpoints send the JsonObject as the request body through the Gson converter.
     */
    @POST
    @Headers({"Content-Type: application/json"})
    Call<SalesResponse> getSalesOrders(@Url String url, @Body JsonObject jsonBody);

    @POST
    @Headers({"Content-Type: application/json"})
    Call<SalesDetailsResponse> getSalesOrderDetails(@Url String url, @Body JsonObject jsonBody);

    @GET
    Call<CloudBasicAccountInfoResult> CloudBasicAccountInfo(@Url String url);

    /**
     * Returns a raw ResponseBody, not a Gson type: the caller reads the text itself and must close
     * the body afterwards.
     */
    @GET
    Call<ResponseBody> getMainServerCloudIP(@Url String url);

    @GET
    Call<LanguagueResult> selectLang(@Url String url);


    @POST
    @Headers({"Content-Type: application/json"})
    Call<MaterialBalance> getItemBalance(@Url String url, @Body JsonObject jsonBody);

}
