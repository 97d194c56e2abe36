package app.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * Opened by EditTextAction for the renderer's open_edittext action: one text field holding
 * default_content. The text entered goes back to the renderer as an open_edittext action.
 */
public class EditTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(getIntent().getStringExtra("default_content"));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                IActionMap map = ActionParcelCreator.createActionMap();
                map.setEvent(ActionType.open_edittext.name());
                map.put("content", ActionParcelCreator.createStringAction(view.getText().toString()));
                EngineHolder.getEngine().forwardAction(map);
                finish();
                return true;
            }
        });
        setContentView(editText);
    }
}
