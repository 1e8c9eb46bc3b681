/*
 * Turns row models into Android views, in the shape of an adapter getView call. Each model
 * implements RowModelIf, and its getType tag picks the view class. setView switches on that tag,
 * reuses the recycled view when it already has the matching class, otherwise builds a new one, and
 * then binds the model with setModel. Tags with no branch of their own, the EMPTY sentinel and a
 * null model all produce a blank LinearLayout.
 */
package drarano.ostriaresortspa.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import drarano.ostriaresortspa.model.AdsModel;
import drarano.ostriaresortspa.model.GaleryImage;
import drarano.ostriaresortspa.model.GuestService;
import drarano.ostriaresortspa.model.GuestServiceRequest;
import drarano.ostriaresortspa.model.HLVFirstHome;
import drarano.ostriaresortspa.model.HotelInfo;
import drarano.ostriaresortspa.model.LanguageModel;
import drarano.ostriaresortspa.model.Messages;
import drarano.ostriaresortspa.model.OnlineNews;
import drarano.ostriaresortspa.model.Product;
import drarano.ostriaresortspa.model.SelectHotel;
import drarano.ostriaresortspa.model.ShoppingCardModel;
import drarano.ostriaresortspa.model.SubGuestService;

import java.io.Serializable;

public class RowModels {

    /**
     * Common contract for every row model: an integer id plus the Type tag that setView dispatches
     * on. Because it extends Serializable, implementations can go through Java serialization as
     * long as their own fields can too.
     */
    public interface RowModelIf extends Serializable {
        int getId();

        /**
         * setView matches these constants by case label. A constant added without its own case
         * falls to the default branch and renders as an empty LinearLayout.
         */
        enum Type {
            EMPTY,
            SELECT_HOTEL,
            HOTEL_INFO,
            GUEST_SERVICE,
            PRODUCTS,
            GUEST_SERVICE_REQUEST,
            SUB_GUEST_SERVICE,
            GALERY_IMAGE,
            /**
             * This constant has the same name as the HLVFirstHome view class. Inside setView the
             * case label resolves to the enum constant, while the variable declaration and casts
             * in that branch refer to the class.
             */
            HLVFirstHome,
            NEWS,
            LANGUAGE,
            MESSAGE,
            SHOPPING_CARD,
            ADS,
            INTERNET_NEWS,
        }

        Type getType();

    }

    /**
     * Shared placeholder model for rows with nothing to show. setView renders it as a blank
     * LinearLayout.
     */
    public static final RowModelIf EMPTY = new RowModelIf() {
        private static final long serialVersionUID = 0L;

        @Override
        public Type getType() {
            return Type.EMPTY;
        }

        @Override
        public int getId() {
            // The placeholder has no identity of its own, so every call reports the same -1.
            return -1;
        }
    };

    /**
     * Builds or recycles the view for one row. converView is the candidate for reuse and may be
     * null. The model's concrete class must match its tag; for example, a model reporting PRODUCTS
     * must be a Product.Model, or the cast in that branch throws ClassCastException.
     */
    public static View setView(Context context, RowModelIf model, View converView, ViewGroup parent) {
        View rv;
        // A null model takes the else branch and gets a blank layout. A model whose getType
        // returns null would instead throw NullPointerException at the switch.
        if (model != null) {
            switch (model.getType()) {
                case SELECT_HOTEL:
                    SelectHotel selectHotel;
                    // A view is reused only when the recycled view is already a SelectHotel. Any
                    // other view, such as one left from a HOTEL_INFO row, is dropped and a new one
                    // is built, so lists that mix row types still bind correctly. Every branch
                    // below follows this reuse-or-create pattern.
                    if (converView != null && converView instanceof SelectHotel) {
                        selectHotel = (SelectHotel) converView;
                    } else {
                        selectHotel = new SelectHotel(context);
                    }
                    // Rebinding the view here is what makes a reused view show this row's data
                    // instead of the previous row's.
                    selectHotel.setModel((SelectHotel.Model) model);
                    rv = selectHotel;
                    break;
                case HOTEL_INFO:
                    HotelInfo hotelInfo;
                    if (converView != null && converView instanceof HotelInfo) {
                        hotelInfo = (HotelInfo) converView;
                    } else {
                        hotelInfo = new HotelInfo(context);
                    }
                    hotelInfo.setModel((HotelInfo.Model) model);
                    rv = hotelInfo;
                    break;
                case GUEST_SERVICE:
                    GuestService guestService;
                    if (converView != null && converView instanceof GuestService) {
                        guestService = (GuestService) converView;
                    } else {
                        guestService = new GuestService(context);
                    }
                    guestService.setModel((GuestService.Model) model);
                    rv = guestService;
                    break;
                case PRODUCTS:
                    Product product;
                    if (converView != null && converView instanceof Product) {
                        product = (Product) converView;
                    } else {
                        product = new Product(context);
                    }
                    product.setModel((Product.Model) model);
                    rv = product;
                    break;
                case GUEST_SERVICE_REQUEST:
                    GuestServiceRequest guestServiceRequest;
                    if (converView != null && converView instanceof GuestServiceRequest) {
                        guestServiceRequest = (GuestServiceRequest) converView;
                    } else {
                        guestServiceRequest = new GuestServiceRequest(context);
                    }
                    guestServiceRequest.setModel((GuestServiceRequest.Model) model);
                    rv = guestServiceRequest;
                    break;
                case SUB_GUEST_SERVICE:
                    SubGuestService subGuestService;
                    if (converView != null && converView instanceof SubGuestService) {
                        subGuestService = (SubGuestService) converView;
                    } else {
                        subGuestService = new SubGuestService(context);
                    }
                    subGuestService.setModel((SubGuestService.Model) model);
                    rv = subGuestService;
                    break;
                case GALERY_IMAGE:
                    GaleryImage image;
                    if (converView != null && converView instanceof GaleryImage) {
                        image = (GaleryImage) converView;
                    } else {
                        image = new GaleryImage(context);
                    }
                    image.setModel((GaleryImage.Model) model);
                    rv = image;
                    break;
                case HLVFirstHome:
                    HLVFirstHome categories;
                    if (converView != null && converView instanceof HLVFirstHome) {
                        categories = (HLVFirstHome) converView;
                    } else {
                        categories = new HLVFirstHome(context);
                    }
                    categories.setModel((HLVFirstHome.Model) model);
                    rv = categories;
                    break;
                case NEWS:
                    OnlineNews news;
                    if (converView != null && converView instanceof OnlineNews) {
                        news = (OnlineNews) converView;
                    } else {
                        news = new OnlineNews(context);
                    }
                    news.setModel((OnlineNews.Model) model);
                    rv = news;
                    break;
                case LANGUAGE:
                    LanguageModel language;
                    if (converView != null && converView instanceof LanguageModel) {
                        language = (LanguageModel) converView;
                    } else {
                        language = new LanguageModel(context);
                    }
                    language.setModel((LanguageModel.Model) model);
                    rv = language;
                    break;
                case MESSAGE:
                    Messages bookmarks;
                    if (converView != null && converView instanceof Messages) {
                        bookmarks = (Messages) converView;
                    } else {
                        bookmarks = new Messages(context);
                    }
                    bookmarks.setModel((Messages.Model) model);
                    rv = bookmarks;
                    break;
                case SHOPPING_CARD:
                    ShoppingCardModel shoppingCard;
                    if (converView != null && converView instanceof ShoppingCardModel) {
                        shoppingCard = (ShoppingCardModel) converView;
                    } else {
                        shoppingCard = new ShoppingCardModel(context);
                    }
                    shoppingCard.setModel((ShoppingCardModel.Model) model);
                    rv = shoppingCard;
                    break;
                case ADS:
                    AdsModel ads;
                    if (converView != null && converView instanceof AdsModel) {
                        ads = (AdsModel) converView;
                    } else {
                        ads = new AdsModel(context);
                    }
                    ads.setModel((AdsModel.Model) model);
                    rv = ads;
                    break;
                // INTERNET_NEWS has no view of its own. It falls through EMPTY into default and
                // renders as an empty LinearLayout, just like the placeholder.
                case INTERNET_NEWS:

                case EMPTY:

                default:
                    // The blank layout is always created new, even when converView is already a
                    // LinearLayout.
                    LinearLayout rvf = new LinearLayout(context);
                    rv = rvf;
            }
        } else {
            LinearLayout rvf = new LinearLayout(context);
            rv = rvf;
        }
        return rv;
    }
}
