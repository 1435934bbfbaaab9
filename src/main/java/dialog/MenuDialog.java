package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dravoro.lucky.databinding.WindowLeftBarBinding;
import com.hwangjr.rxbus.RxBus;

/**
 * The side menu on window_left_bar: privacy policy, user agreement and about us, each posted as
 * its RxBus tag for the home screen to open; a tap on the shade closes it.
 */
public class MenuDialog extends PopupWindow {

    private final WindowLeftBarBinding mBinding;

    public MenuDialog(Context context) {
        super(context);
        mBinding = WindowLeftBarBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        mBinding.vBg.setOnClickListener(v -> dismiss());
        mBinding.llPrivacyLayout.setOnClickListener(v -> post("privacy_url"));
        mBinding.llAgreementLayout.setOnClickListener(v -> post("agreement_url"));
        mBinding.llAboutUs.setOnClickListener(v -> post("about_us"));
    }

    private void post(String tag) {
        dismiss();
        RxBus.get().post(tag, tag);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.START, 0, 0);
    }
}
