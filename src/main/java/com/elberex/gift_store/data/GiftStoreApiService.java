/*
 * Wraps the gift store HTTP endpoints as RxJava Singles. Each public method calls the Retrofit
 * interface GiftStoreApi, then unwraps the server envelope so callers get only the success
 * payload. Errors are handled in two ways: the product list and product detail calls hand a failed
 * envelope to an ErrorChecker that shares the app event bus, while the cart and order calls throw
 * an exception, ProductException with the error array or, for getOrder, CodeException. An
 * exception thrown inside map reaches subscribers as the Single's error. getConditions alone
 * returns the server response unchanged.
 */
package com.elberex.gift_store.data;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.CodeException;
import com.elberex.core.services.ErrorChecker;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.elberex.gift_store.data.dtos.CartProductsResponse;
import com.elberex.gift_store.data.dtos.CommonOrderResponse;
import com.elberex.gift_store.data.dtos.ConditionResponse;
import com.elberex.gift_store.data.dtos.Error;
import com.elberex.gift_store.data.dtos.OrdersResponse;
import com.elberex.gift_store.data.dtos.ProductDetailResponse;
import com.elberex.gift_store.data.dtos.ProductDetailsResponseDto;
import com.elberex.gift_store.data.dtos.ProductDto;
import com.elberex.gift_store.data.dtos.ProductsResponse;
import com.elberex.gift_store.data.dtos.ProductsResponseDto;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Singleton
public class GiftStoreApiService extends RetrofitInteractorService<GiftStoreApiService.GiftStoreApi> {

    /**
     * Accepted values for the sort argument of loadProducts, sent as the sort query parameter.
     */
    public static final String SORT_DEFAULT = "default";
    public static final String SORT_NEW = "new";
    public static final String SORT_OLD = "old";
    public static final String SORT_CHEAP = "cheap";
    public static final String SORT_EXPENSIVE = "expensive";

    /**
     * Built from the same event bus passed to the base class, so product loading errors are
     * reported through it.
     */
    private final ErrorChecker errorChecker;

    @Inject
    public GiftStoreApiService(@BaseUrl final String baseUrl,
                               final OkHttpClient okHttpClient,
                               final AppEventBus eventBus) {
        super(baseUrl, okHttpClient, eventBus);

        this.errorChecker = new ErrorChecker(eventBus);
    }

    /**
     * Supplies the interface type the base class is parameterised with; getRetrofitService returns
     * an instance of it.
     */
    @Override
    protected Class<GiftStoreApi> getServiceClass() {
        return GiftStoreApi.class;
    }

    /**
     * The difficulty argument is the sort key, not a level: loadProducts(SORT_CHEAP, 2, 20)
     * requests shop/products?sort=cheap&page=2&per_page=20 relative to the base URL.
     */
    public Single<ProductsResponseDto> loadProducts(final String difficulty,
                                                    final int page,
                                                    final int perPage) {
        return this.getRetrofitService()
                .getProducts(
                        difficulty,
                        page,
                        perPage
                )
                .map(responseBean -> {
                    // On an error envelope the checker is called, and then the success field is
                    // still returned as is.
                    if (responseBean.isError()) {
                        this.errorChecker.checkError(responseBean);
                    }

                    return responseBean.success;
                });
    }

    public Single<ProductDetailsResponseDto> loadProduct(final int productId) {
        return this.getRetrofitService()
                .getProductDetails(productId)
                .map(responseBean -> {
                    if (responseBean.isError()) {
                        this.errorChecker.checkError(responseBean);
                    }

                    return responseBean.success;
                });
    }

    /**
     * No envelope and no error check: the response object is passed straight through.
     */
    public Single<ConditionResponse> getConditions(){
        return this.getRetrofitService()
                .getConditions();
    }

    public Single<CartProductsResponse> getCart(){
        return this.getRetrofitService()
                .getCart()
                .map(responseBean -> {
                    if (responseBean.isError()) {
                        // Turns the whole server error array into the Single's error, so the
                        // subscriber's error handler runs instead of onSuccess.
                        throw new ProductException(responseBean.error);
                    }
                    return responseBean.success;
                });
    }

    /**
     * Sends a JSON body such as {"amount": 3} to shop/cart/product/{id}/add and yields only the
     * product list of the returned cart, not the full cart response.
     */
    public Single<List<ProductDto>> addProduct(int productId, int amount){
        JsonObject body = new JsonObject();
        body.addProperty("amount", amount);
        return this.getRetrofitService()
                .addProduct(productId, body)
                .map(responseBean -> {
                    if (responseBean.isError()) {
                        throw new ProductException(responseBean.error);
                    }
                    return responseBean.success.products;
                });
    }

    /**
     * Same body and result shape as addProduct, posted to the edit endpoint.
     */
    public Single<List<ProductDto>> editProduct(int productId, int amount){
        JsonObject body = new JsonObject();
        body.addProperty("amount", amount);
        return this.getRetrofitService()
                .editProduct(productId, body)
                .map(responseBean -> {
                    if (responseBean.isError()) {
                        throw new ProductException(responseBean.error);
                    }
                    return responseBean.success.products;
                });
    }

    /**
     * Posts with no body; the result is the product list of the returned cart.
     */
    public Single<List<ProductDto>> deleteProduct(int productId){
        return this.getRetrofitService()
                .deleteProduct(productId)
                .map(responseBean -> {
                    if (responseBean.isError()) {
                        throw new ProductException(responseBean.error);
                    }
                    return responseBean.success.products;
                });
    }

    public Single<CommonOrderResponse> createOrder(){
        return this.getRetrofitService()
                .createOrder()
                .map(responseBean -> {
                    if(responseBean.isError()){
                        throw new ProductException(responseBean.error);
                    }
                    return responseBean.success;
                });
    }

    /**
     * Paging works as in loadProducts: page and perPage become the page and per_page query
     * parameters.
     */
    public Single<OrdersResponse> getListOrders(int page, int perPage){
        return this.getRetrofitService()
                .getListOrders(page, perPage)
                .map(responseBean -> {
                    if(responseBean.isError()){
                        throw new ProductException(responseBean.error);
                    }

                    return responseBean.success;
                });
    }

    /**
     * Posts to the order reject endpoint; the Integer comes straight from the success field of the
     * response.
     */
    public Single<Integer> cancelOrder(Integer orderId){
        return this.getRetrofitService()
                .cancelOrder(orderId)
                .map(responseBean -> {
                    if(responseBean.isError()){
                        throw new ProductException(responseBean.error);
                    }

                    return responseBean.success;
                });
    }

    /**
     * Unlike the other order calls, this one throws CodeException rather than ProductException, so
     * callers must handle a different type.
     */
    public Single<CommonOrderResponse> getOrder(int orderId){
        return this.getRetrofitService()
                .getOrder(orderId)
                .map(responseBean -> {
                    // The error here carries a single code.
                    if(responseBean.isError()){
                        throw new CodeException(responseBean.error.code);
                    }

                    return responseBean.success;
                });
    }

    /**
     * Same result shape as cancelOrder, against the set-not-received endpoint.
     */
    public Single<Integer> setNotReceived(Integer orderId){
        return this.getRetrofitService()
                .setNotReceived(orderId)
                .map(responseBean -> {
                    if(responseBean.isError()){
                        throw new ProductException(responseBean.error);
                    }

                    return responseBean.success;
                });
    }

    /**
     * Endpoint declarations for Retrofit, with paths relative to the base URL given to the
     * constructor; every BaseElberexBean envelope here except getOrder's uses an Error array for
     * its error part.
     */
    interface GiftStoreApi {

        @GET("shop/products")
        Single<ProductsResponse> getProducts(@Query("sort") final String difficulty,
                                             @Query("page") final int page,
                                             @Query("per_page") final int perPage);

        @GET("shop/products/{id}")
        Single<ProductDetailResponse> getProductDetails(@Path("id") final int productId);

        @GET("shop/conditions")
        Single<ConditionResponse> getConditions();

        @GET("shop/cart")
        Single<BaseElberexBean<CartProductsResponse, Error[]>> getCart();

        @POST("shop/cart/product/{id}/add")
        Single<BaseElberexBean<CartProductsResponse, Error[]>> addProduct(@Path("id") int productId, @Body JsonObject body);

        @POST("shop/cart/product/{id}/edit")
        Single<BaseElberexBean<CartProductsResponse, Error[]>> editProduct(@Path("id") int productId, @Body JsonObject body);

        @POST("shop/cart/product/{id}/delete")
        Single<BaseElberexBean<CartProductsResponse, Error[]>> deleteProduct(@Path("id") int productId);

        @POST("shop/order/create")
        Single<BaseElberexBean<CommonOrderResponse, Error[]>> createOrder();

        @GET("shop/orders")
        Single<BaseElberexBean<OrdersResponse, Error[]>> getListOrders(@Query("page") int page, @Query("per_page") int perPage);

        @POST("shop/order/{order_id}/reject")
        Single<BaseElberexBean<Integer, Error[]>> cancelOrder(@Path("order_id") int orderId);

        @GET("shop/order/{order_id}/view")
        Single<BaseElberexBean<CommonOrderResponse, Object>> getOrder(@Path("order_id") int orderId);

        @POST("shop/order/{id}/set-not-received")
        Single<BaseElberexBean<Integer, Error[]>> setNotReceived(@Path("id") int orderId);
    }
}
