// Stand-in for Android-PickerView 3.x OptionsPickerView under its short name (com.bigkoo.pickerview.a_2): a_3 = Builder, b_2 = OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.List;

public class a_2 extends OptionsPickerView {

    /** OnOptionsSelectListener; a = onOptionsSelect */
    public interface b_2 {
        void a(int options1, int options2, int options3, View v);
    }

    /** Builder; hq = build */
    public static class a_3 {
        private final Context context;
        private final b_2 listener;

        public a_3(Context context, b_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        public a_2 hq() {
            return new a_2(context, listener);
        }
    }

    a_2(Context context, final b_2 listener) {
        super(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.a(options1, options2, options3, v);
            }
        });
    }

    /** setPicker(options1Items) */
    public void f(List<?> options1Items) {
        setPicker(options1Items);
    }

    /** setPicker(options1Items, options2Items) */
    public void b(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items);
    }
}
