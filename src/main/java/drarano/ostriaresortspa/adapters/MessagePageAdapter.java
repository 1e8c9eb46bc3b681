/*
 * Backs a two-page pager in which page 0 is a messages fragment and page 1 a requests fragment.
 * Both are created once in the constructor for hotelCode, and getItem returns these same instances
 * on every call. Each Stop method sets the MustClose flag on one of the two fragments.
 * ResetRequestsFragment moves the requests page out of chat mode.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import drarano.ostriaresortspa.database.HotelTabCategory;
import drarano.ostriaresortspa.fragment.MessageTabFragment;
import drarano.ostriaresortspa.fragment.RequestTabFragment;
import drarano.ostriaresortspa.fragment.WebViewFragment;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessagePageAdapter extends FragmentStatePagerAdapter {

	MessageTabFragment f1;
	RequestTabFragment f2;
	FragmentManager fm;
	private AtomicInteger packet = new AtomicInteger(3);
	WebViewFragment tab1;
	LinkedHashMap<String, HotelTabCategory> CategorieList = new LinkedHashMap<String, HotelTabCategory>();
	List<HotelTabCategory> CategorieInfoList = new ArrayList<HotelTabCategory>();
	public String hotelCode;
	Context context;

	public MessagePageAdapter(FragmentManager fman, Context cont, String code) {

		super(fman);

		context = cont;
		hotelCode = code;
		fm = fman;
		
		 f1 =    MessageTabFragment.newInstance(hotelCode,context.getApplicationContext()
		 .getString(R.string.tab_host_selector_2).toUpperCase());
		 f2 =    RequestTabFragment.newInstance(hotelCode,context.getApplicationContext()
			 .getString(R.string.tab_host_selector_2).toUpperCase());
		
		
	}

	@Override
	public Fragment getItem(int position) {

		// Any position other than 0 returns the requests fragment.
		return (position == 0) ? f1 : f2;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "Messages" : "Requests";
	}
	
	public void StopNetworking(){
		if(f1!=null)
			try{
				f1.MustClose=true;
			}catch(Exception E){}
	}
	
public void StopChatRequestNetworking(){
		
		if(f2!=null)
			try{
				f2.MustClose=true;
			}catch(Exception E){}
	}
	
	/**
	 * Returns true only when the requests fragment was in chat mode and PrepareForRequests
	 * returned normally; a null fragment, a false chat mode or any exception gives false.
	 */
	public boolean ResetRequestsFragment(){
	
		boolean reset =false;
		if(f2!=null)
			try{
				boolean res =f2.getChatMode();
				if(res){
					f2.PrepareForRequests();
				}
				reset = res;
				 
			}catch(Exception E){}
		
		return reset;
	}

}
