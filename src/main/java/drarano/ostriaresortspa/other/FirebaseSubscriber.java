package drarano.ostriaresortspa.other;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseSubscriber {
	public static void Subscribe(String id) {
		//subscribe to the given topic
		try {
			FirebaseMessaging.getInstance().subscribeToTopic(id);
		}catch (Exception e){}
	}

	public static void Unsubscribe(String id) {
		//unsubscribe from the given topic
		try {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
		}catch (Exception e){}
	}
}
