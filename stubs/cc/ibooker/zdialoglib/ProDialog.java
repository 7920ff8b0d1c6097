// Stand-in for ZDialog's ProDialog (cc.ibooker.zdialoglib), which no registry here serves: a plain
// progress dialog with a turning wheel.
package cc.ibooker.zdialoglib;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialog extends ProgressDialog {
    public ProDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
