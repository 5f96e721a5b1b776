package app.astrology.chart;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;

import com.zensavo.android.tuvi.ui.astrology.LSTVInputFragment;
/* fengshui (issue 9): import com.zensavo.android.tuvi.ui.fengshui.FengShuiFragment; */

/**
 * Writes the clicked list position into the person's gender (isMale) for either fragment kind.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Fragment owner;
    public final int kind;

    public ItemClickListener(int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                LSTVInputFragment lSTVInputFragment = (LSTVInputFragment) this.owner;
                int lstvRequestCode = LSTVInputFragment.IMAGE_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(lSTVInputFragment, "this$0");
                // Positions 0 and 1 map to false and true, anything else clears the value
                lSTVInputFragment.getPerson().isMale = position <= 1 ? Boolean.valueOf(position == 1) : null;
                return;
            default:
                /* fengshui (issue 9): FengShuiFragment comes into the build with its tab.
                FengShuiFragment fengShuiFragment = (FengShuiFragment) this.owner;
                Intrinsics.checkNotNullParameter(fengShuiFragment, "this$0");
                // Unlike the kind 0 branch, this one redraws straight after changing the
                // selection.
                fengShuiFragment.birthInput.isMale = position <= 1 ? Boolean.valueOf(position == 1) : null;
                fengShuiFragment.showFengShuiResult();
                return;
                */
        }
    }
}
