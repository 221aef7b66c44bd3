package Controls.com.torrazo;

/**
 * Interface that specifies control that is Refreshable, meaning it can refresh
 * on changes
 * 
 * Refreshables are both Controls and TableCoordinators
 */
public interface IRefreshable {

	public void Refresh(boolean changed);

	public boolean RefreshNeeded();

	public void RefreshNeeded(boolean value);
}
