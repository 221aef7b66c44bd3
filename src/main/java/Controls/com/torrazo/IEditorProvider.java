/*
 * Supplies the Android View that acts as a control's editor.
 */
package Controls.com.torrazo;

import android.view.View;

public interface IEditorProvider {
    View getEditorControl();
}
