/*
 * Retry callback that LoadDataProgress calls when its error state is tapped.
 */
package cn.cyrenia.mcd.widget;

public interface IReloadDataProgress {
    void reloadData();
}
