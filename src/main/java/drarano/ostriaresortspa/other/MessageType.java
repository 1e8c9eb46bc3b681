package drarano.ostriaresortspa.other;

public class MessageType {
	//a new installation notification
	public static final int NEW_INSTALLATION = 1;	
	//a guest login notification
	public static final int LOGIN = 2;	
	//a new reservation notification
	public static final int RESERVATION = 3;	
	
	//a chat message
	public static final int CHAT = 4;	
	//a chat message for a request
	public static final int REQ_CHAT = 5;	
	//an opened link
	public static final int LINK = 6;	
	
}
