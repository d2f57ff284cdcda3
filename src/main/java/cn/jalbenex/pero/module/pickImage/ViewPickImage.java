/*
 * Screen-side contract the presenter calls to build the toolbar, grid, folder drop list and
 * full-screen detail view, to show check states and messages, and to change the title and menu
 * text, so the presenter itself holds no views.
 */
package cn.jalbenex.pero.module.pickImage;

import android.widget.ArrayAdapter;
import android.widget.ImageView;

public interface ViewPickImage {

        public void initToolbar(boolean isMulti);

        public void initGridView(ImageGridViewAdapter adapter);

        public void initDropListView(ArrayAdapter<String> adapter);

        public void hideWindowPop();

        public void addDetailView(int position, String fileName, ImageView imageView,
                                  ImageViewPageAdapter adapter, boolean isMulti, boolean isCheck);

        public void setGridItemChecked(int position);

        public void setDetailCheckBox(boolean isCheck);

        public void removeDetailView();

        public void showMsg(String msg);

        public void setTitle(String title);

        public void setMenuText(String text);

}
