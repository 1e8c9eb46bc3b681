/*
 * Holds one point of interest's text, contact fields and photo URLs, and builds it from a string
 * map. Image names from the map are prefixed with the image base URL taken from the app's string
 * resources. FromHashMap returns null for a null map. The constructor's empty photo list lets the
 * builder append without a null check.
 */
package drarano.ostriaresortspa.model.ViewModels;

import android.content.Context;

import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PoiModel implements Serializable {
    public String title;
    public String address;
    public String description;
    public String poiPhoto;

    public ArrayList<String> photos;
    public String generalLink;
    public String email;
    public String facebook;
    public String twitter;
    public String website;
    public String mobile;
    public String phone;
    public int defaultPoiPhoto;

    public PoiModel() {
        photos = new ArrayList<>();
    }

    public static PoiModel FromHashMap(HashMap<String, String> map,Context cxt){
        PoiModel poiModel = null;
        if(map!=null){
            poiModel = new PoiModel();
            poiModel.title = map.get("title");
            poiModel.poiPhoto = cxt.getString(R.string.image_url)+map.get("icon");
            poiModel.generalLink = map.get("generalLink");
            poiModel.address = map.get("address");
            poiModel.description = map.get("description");
            poiModel.email = map.get("email");
            poiModel.facebook = map.get("facebookURL");
            poiModel.twitter = map.get("twitterURL");
            poiModel.website = map.get("webSite");
            poiModel.mobile = map.get("mobile");
            poiModel.phone = map.get("phone");
            // Checks keys photo1 through photo5 in order and keeps only those
            // CommonUtils.IsValidString accepts; for example, if only photo2 and photo4 pass,
            // photos gets two prefixed URLs in that order.
            for(int i =1;i<=5; i++){
                if(CommonUtils.IsValidString(map.get("photo"+String.valueOf(i)))){
                    poiModel.photos.add(cxt.getString(R.string.image_url)+map.get("photo"+String.valueOf(i)));
                }
            }
        }
        return poiModel;
    }
}
