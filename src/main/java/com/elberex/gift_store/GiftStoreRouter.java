/*
 * Drives navigation for the gift store by asking the inherited router to set, push, replace or pop
 * screens, and picks a different layout when the device is a tablet. The main list becomes the
 * root and gets a mark so that goBackToMain can pop back to it later. On tablets, product details
 * go into a container beside the list instead of being pushed as a new screen, and closing them
 * swaps in an empty placeholder. handleArguments lets incoming module arguments open an order
 * directly.
 */
package com.elberex.gift_store;

import com.elberex.core.screens.BaseRouter;
import com.elberex.gift_store.screens.cart.CartScreen;
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen;
import com.elberex.gift_store.screens.details.ProductDetailArguments;
import com.elberex.gift_store.screens.details.ProductDetailsScreen;
import com.elberex.gift_store.screens.details_empty.ProductDetailsEmptyScreen;
import com.elberex.gift_store.screens.main.GiftsScreen;
import com.elberex.gift_store.screens.order_details.OrderDetailsArgument;
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen;
import com.elberex.gift_store.screens.orders.OrdersScreen;
import com.elberex.gift_store.screens.orders_empty.OrdersEmptyScreen;
import com.elberex.gift_store.screens.tablet.GiftsTabletScreen;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

import javax.annotation.Nullable;

public class GiftStoreRouter extends BaseRouter {

    /**
     * Tag set on the root in startMainScreen and passed to back in goBackToMain; both must use
     * this same value.
     */
    private static final String MARK_MAIN = "gift_store_main";
    /**
     * Fixed at construction; it decides which main screen is used and whether details go into a
     * container or onto the stack.
     */
    private final boolean isTablet;

    public GiftStoreRouter(final Router<Screen> router,
                           final boolean isTablet) {
        super(router);

        this.isTablet = isTablet;
    }

    @Override
    public void startMainScreen() {
        setRoot(isTablet ? GiftsTabletScreen.class : GiftsScreen.class);
        addMarkToCurrentScreen(MARK_MAIN);
    }

    /**
     * categoryType may be null; it travels unchanged with productId inside ProductDetailArguments.
     */
    public void startDetailsScreen(@Nullable final String categoryType,
                                   final int productId) {
        if (isTablet) {
            replaceOnContainer(
                    ProductDetailsScreen.class,
                    new ProductDetailArguments(
                            categoryType,
                            productId
                    )
            );
        } else {
            forward(
                    ProductDetailsScreen.class,
                    new ProductDetailArguments(
                            categoryType,
                            productId
                    )
            );
        }
    }

    /**
     * Only tablets have a details container to clear; on phones the call has no effect.
     */
    public void closeDetailsScreen() {
        if (isTablet) {
            replaceOnContainer(ProductDetailsEmptyScreen.class);
        }
    }

    public void startConditionScreen(){
        forward(ConditionsAndroidScreen.class);
    }

    public void startCartScreen(){
        forward(CartScreen.class);
    }

    public void startOrdersScreen(){
        forward(OrdersScreen.class);
    }

    public void startOrderDetailsScreen(int orderId){
        forward(OrderDetailsScreen.class, new OrderDetailsArgument(orderId));
    }

    public void replaceOrderDetailsScreen(int orderId){
        replace(OrderDetailsScreen.class, new OrderDetailsArgument(orderId));
    }

    public void startOrdersEmptyScreen(){
        replace(OrdersEmptyScreen.class);

    }

    /**
     * Order matters: the stack is first popped to the marked main screen, then the tablet detail
     * pane is cleared, and only after that is the screen now on top asked to reload, if it
     * implements ReloadListener.
     */
    public void goBackToMain() {
        back(MARK_MAIN);

        closeDetailsScreen();

        if (getCurrentScreen() instanceof ReloadListener) {
            ((ReloadListener) getCurrentScreen()).onReload();
        }
    }

    /**
     * A null action, or any value other than the two handled here, leaves navigation untouched;
     * for example, action "replace_order" with id 42 swaps the current screen for the details of
     * order 42 instead of pushing it.
     */
    public void handleArguments(GiftStoreModuleArguments arguments){
        final int orderId = arguments.getId();
        if(arguments.getAction() != null){
            switch (arguments.getAction()){
                case "forward_order":
                    this.startOrderDetailsScreen(orderId);
                    break;

                case "replace_order":
                    this.replaceOrderDetailsScreen(orderId);
                    break;
            }
        }
    }
}
