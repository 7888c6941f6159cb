/*
 * Stand-in: the phone's Activity.removeDialog. Robolectric's shadow forgets a managed dialog
 * without dismissing it; on a phone removeDialog dismisses the dialog too.
 */
package host;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null) dialog.dismiss();
		super.removeDialog(id);
	}
}
