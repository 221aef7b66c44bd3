package Controls.com.torrazo.support;

import java.util.Observable;

//notifies the observers that a resize is needed
public class ResizeObservable extends Observable
{
	public void resizeNeeded() {
		setChanged();
	    notifyObservers();		
	}
	
}
