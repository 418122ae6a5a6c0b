/*
 * Declares the app's HTTP calls for Retrofit to implement, one request per method. Every method
 * takes its endpoint as an @Url argument, so an absolute URL replaces the client's base URL and a
 * relative one is resolved against it. Most are multipart POSTs whose named RequestBody parameters
 * become form parts in parameter order. The others are bare GETs, one JSON body post and one
 * URL-encoded form. ResponseBody results hand back the raw body for the caller to read and close,
 * while typed results are deserialized by the converters set in WebService. A Call sends nothing
 * until execute or enqueue runs it.
 */
package com.braririo.network;

import com.braririo.common.ComonConfigRes;
import com.braririo.module.cart.OrderIdFromRazorPayRes;
import com.braririo.module.cart.PaytmChecksumRes;
import com.braririo.module.cart.pojo.OrderIdFromRazorPayReq;
import com.braririo.module.coupleTshirt.AccessoriesPojo;
import com.braririo.module.covereditor.StickerPojoMain;
import com.braririo.module.home.HomeCategoryPojo;
import com.braririo.module.login.LoginPojo;
import com.braririo.module.login.PostalCodeRes;
import com.braririo.module.preparedmobilelist.WallpaperCategoryRes;
import com.braririo.module.productlist.CoupleTshirtPojo;
import com.braririo.module.productlist.ProductCategoryPojo;
import com.priverex.json.pojo.getjson.ThemeMainPojo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface IRetrofitService {

    /**
     * A GET here carries all of its input inside url, so any query values must already be encoded
     * into that string by the caller.
     */
    @GET
    Call<ResponseBody> addAddress(@Url String url);

    @GET
    Call<ResponseBody> registerUser(@Url String url);

    @Multipart
    @POST
    Call<ResponseBody> trackOrder(@Url String url, @Part("TrackingID") RequestBody TrackingID);

    /**
     * addToCart has four overloads chosen by argument count and types: six bodies after url pick
     * this one, seven pick the TsData one, and the two file versions differ in whether a
     * MultipartBody.Part or the Number body comes right after url.
     */
    @Multipart
    @POST
    Call<ResponseBody> addToCart(@Url String url, @Part("Number") RequestBody number, @Part("Name") RequestBody Name,
                                 @Part("Item") RequestBody Item, @Part("Model") RequestBody Model, @Part("Quantity") RequestBody Quantity);

    @Multipart
    @POST
    Call<ResponseBody> addToCart(@Url String url, @Part("Number") RequestBody number,
                                 @Part("Name") RequestBody Name, @Part("Item") RequestBody Item, @Part("Model") RequestBody Model,
                                 @Part("TsData") RequestBody TsData, @Part("Quantity") RequestBody Quantity);




    @Multipart
    @POST
    Call<ResponseBody> addToCart(@Url String url, @Part MultipartBody.Part img, @Part MultipartBody.Part video,
                                 @Part("Number") RequestBody number, @Part("Name") RequestBody Name, @Part("Item") RequestBody Item,
                                 @Part("Model") RequestBody Model, @Part("TsData") RequestBody TsData, @Part("Quantity") RequestBody Quantity);

    @Multipart
    @POST
    Call<ResponseBody> addToCart(@Url String url,@Part("Number") RequestBody number, @Part MultipartBody.Part img, @Part MultipartBody.Part video,
                                 @Part("Name") RequestBody Name, @Part("Item") RequestBody Item, @Part("Model") RequestBody Model,
                                 @Part("Quantity") RequestBody Quantity, @Part("Amount") RequestBody Amount,
                                 @Part("SubItem") RequestBody subItem, @Part("Size") RequestBody Size, @Part("appVersion") RequestBody appVersion);

    @Multipart
    @POST
    Call<ResponseBody> getOrdersDetails(@Url String url, @Part("orderId") RequestBody orderId);

    /**
     * All fourteen arguments after url are RequestBody, so swapping two still compiles but sends
     * each value under the other part name.
     */
    @Multipart
    @POST
    Call<ResponseBody> addToCartProduct(@Url String url, @Part("Number") RequestBody number,
                                        @Part("Name") RequestBody Name, @Part("Item") RequestBody Item,
                                        @Part("Model") RequestBody Model,  @Part("Quantity") RequestBody Quantity,
                                        @Part("Amount") RequestBody Amount, @Part("Size") RequestBody Size,
                                        @Part("appVersion") RequestBody appVersion, @Part("productId") RequestBody productId,
                                        @Part("color") RequestBody color, @Part("addedNote") RequestBody addedNote, @Part("noteText") RequestBody noteText, @Part("noteValue") RequestBody noteValue);

    @Multipart
    @POST
    Call<ResponseBody> deleteCart(@Url String url, @Part("cartId") RequestBody cartId);

    @Multipart
    @POST
    Call<ResponseBody> updateCart(@Url String url, @Part("cartId") RequestBody cartId, @Part("Quantity") RequestBody Quantity, @Part("Amount") RequestBody Amount);

    @Multipart
    @POST
    Call<ResponseBody> getMyCartFromApi(@Url String url, @Part("Number") RequestBody number);

    /**
     * CartIds is a single part, so every cart id for the order has to travel inside that one body.
     */
    @Multipart
    @POST
    Call<ResponseBody> createOrder(@Url String url, @Part("Amount") RequestBody Amount, @Part("Number") RequestBody number,
                                   @Part("AddressID") RequestBody addressId, @Part("cartId") RequestBody CartIds);

    @Multipart
    @POST
    Call<ResponseBody> createOrderCashFree(@Url String url,  @Part("Amount") RequestBody amount, @Part("AddressID") RequestBody addressID, @Part("Number") RequestBody number);


    @Multipart
    @POST
    Call<ResponseBody> deleteAddress(@Url String url, @Part("AddressID") RequestBody addressId);




    /**
     * Gson maps a top-level JSON array into the List; any other JSON shape fails conversion, which
     * execute throws and enqueue reports to onFailure.
     */
    @GET
    Call<List<PostalCodeRes>> getAddressFromPinCode(@Url String url);


    /**
     * Sends the same single category part as getNonCustomizeProduct; only url decides which
     * listing comes back.
     */
    @Multipart
    @POST
    Call<ProductCategoryPojo> getProductByCategory(@Url String url, @Part("category") RequestBody category);

    @Multipart
    @POST
    Call<ProductCategoryPojo> getNonCustomizeProduct(@Url String url, @Part("category") RequestBody category);

    @Multipart
    @POST
    Call<CoupleTshirtPojo> getCoupleTshirtByCategory(@Url String url, @Part("category") RequestBody category);

    @Multipart
    @POST
    Call<ResponseBody> addAddressNew(@Url String url, @Part("Number") RequestBody Number, @Part("Name") RequestBody Name,
                                  @Part("AddressName") RequestBody AddressName, @Part("AddressNumber") RequestBody AddressNumber,
                                  @Part("House") RequestBody House, @Part("Street") RequestBody Street,
                                  @Part("Landmark") RequestBody Landmark, @Part("City") RequestBody City, @Part("District") RequestBody District,
                                  @Part("State") RequestBody State, @Part("Pincode") RequestBody Pincode);

    @Multipart
    @POST
    Call<ResponseBody> UpdateAddressNew(@Url String url, @Part("Number") RequestBody Number, @Part("Name") RequestBody Name,
                                     @Part("AddressName") RequestBody AddressName, @Part("AddressNumber") RequestBody AddressNumber,
                                     @Part("House") RequestBody House, @Part("Street") RequestBody Street,
                                     @Part("Landmark") RequestBody Landmark, @Part("City") RequestBody City, @Part("District") RequestBody District,
                                     @Part("State") RequestBody State, @Part("Pincode") RequestBody Pincode,@Part("AddressID") RequestBody AddressID);


    @Multipart
    @POST
    Call<ResponseBody> getOrdersNew(@Url String url, @Part("Number") RequestBody Number);

    @GET
    Call<ResponseBody> getOrders(@Url String url);

    @GET
    Call<List<ThemeMainPojo>> getTheme(@Url String url);

    @GET
    Call<ResponseBody> getCompanyModel(@Url String url);

    @GET
    Call<List<AccessoriesPojo>> getMarketPlace(@Url String url);

    @GET
    Call<List<StickerPojoMain>> getStickers(@Url String url);

    /**
     * Sends the same four text parts as sendSupportWoFile plus one file part, which may be null to
     * send the text parts alone.
     */
    @Multipart
    @POST
    Call<ResponseBody> sendSupport(@Url String url, @Part MultipartBody.Part Image, @Part("Query") RequestBody Query, @Part("OrderID") RequestBody OrderID,
                                   @Part("Message") RequestBody Message, @Part("Phone") RequestBody Phone);

    @Multipart
    @POST
    Call<ResponseBody> sendSupportWoFile(@Url String url, @Part("Query") RequestBody Query, @Part("OrderID") RequestBody OrderID,
                                   @Part("Message") RequestBody Message, @Part("Phone") RequestBody Phone);


    @GET
    Call<List<WallpaperCategoryRes>> getWalpaperByCategory(@Url String url);

    @Multipart
    @POST
    Call<ResponseBody> sendMessage(@Url String url, @Part("Email") RequestBody email, @Part("Number") RequestBody Number, @Part("Message") RequestBody Message);

    @Multipart
    @POST
    Call<ResponseBody> addToCartAccesories(@Url String url,@Part("Number") RequestBody number, @Part("Name") RequestBody Name, @Part("Item") RequestBody Item,
                                   @Part("Model") RequestBody Model, @Part("imgname") RequestBody imgname,
                                   @Part("marketPlaceData") RequestBody Data,
                                   @Part("Quantity") RequestBody Quantity);

    /**
     * An HTTP error status still completes the Call: body() is then null and the server's reply is
     * in errorBody().
     */
    @Multipart
    @POST
    Call<LoginPojo> loginPhoneNumber(@Url String url, @Part("phone") RequestBody phone, @Part("fcmToken") RequestBody fcmToken, @Part("otp") RequestBody otp);

    @Multipart
    @POST
    Call<ResponseBody> placeOrderMarketPlace(@Url String url,@Part("Number") RequestBody number, @Part("Address") RequestBody Address,
                                    @Part("Name") RequestBody Name, @Part("Model") RequestBody Model, @Part("Quantity") RequestBody Quantity,
                                    @Part("TransactionID") RequestBody TransactionID, @Part("imageName") RequestBody imageName,
                                    @Part("marketPlaceData") RequestBody marketPlaceData);


    /**
     * Takes no body or part parameter; all input, if any, rides in url.
     */
    @POST
    Call<ResponseBody> generateFiles(@Url String url);

    @GET
    Call<HomeCategoryPojo> getHomeCategory(@Url String url);

    @Multipart
    @POST
    Call<ResponseBody> placeCart(@Url String url, @Part("Number") RequestBody number,
                                 @Part("TransactionID") RequestBody TransactionID,
                                 @Part("AddressID") RequestBody AddressID, @Part("cartId") RequestBody cartId,
                                 @Part("orderId") RequestBody orderId, @Part("orderType") RequestBody orderType,
                                 @Part("codAmount") RequestBody codAmount);


    @Multipart
    @POST
    Call<ResponseBody> paymentVerifyApi(@Url String url, @Part("orderId") RequestBody orderId);

    @Multipart
    @POST
    Call<ResponseBody> paymentLogs(@Url String url, @Part("Number") RequestBody Number, @Part("Status") RequestBody Status,
                                  @Part("Message") RequestBody Message, @Part("TransactionID") RequestBody TransactionID);


    @Headers({"Content-Type: application/json"})
    @POST
    Call<OrderIdFromRazorPayRes> getOrderIdFromRazorPay(@Url String url, @Body OrderIdFromRazorPayReq orderIdFromRazorPayReq);

    /**
     * Each map entry goes out as one form-encoded key=value pair; Retrofit throws on a null key or
     * value in the map.
     */
    @FormUrlEncoded
    @POST
    Call<PaytmChecksumRes> generateChecksum(@Url String url,@FieldMap Map<String,String> parameter);

    @Multipart
    @POST
    Call<ResponseBody> getProfileDetails(@Url String url, @Part("phone") RequestBody phone);

    @Multipart
    @POST
    Call<ResponseBody> sendRequest(@Url String url, @Part("Number") RequestBody Number, @Part("Name") RequestBody Name,
                                 @Part("Model") RequestBody Model, @Part("Text") RequestBody Text, @Part("Company") RequestBody Company);


    @GET
    Call<ComonConfigRes> getCommonConfig(@Url String url);

    /**
     * Like generateFiles, these two POST with nothing but url, and each returns the raw body.
     */
    @POST
    Call<ResponseBody> getPrivacyPolicy(@Url String url);

    @POST
    Call<ResponseBody> getTermsAndConditions(@Url String url);
}
