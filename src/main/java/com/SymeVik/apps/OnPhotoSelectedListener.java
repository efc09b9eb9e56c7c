/*
 * Callback taking the index of the photo the user picked.
 */
package com.SymeVik.apps;

public interface OnPhotoSelectedListener {
    void onPhotoSelected(int photoIndex);
}
