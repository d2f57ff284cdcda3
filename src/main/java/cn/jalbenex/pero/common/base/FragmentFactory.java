/*
 * Creates the fragments for the main screens through one static helper per fragment type.
 */
package cn.jalbenex.pero.common.base;

import android.os.Bundle;

import cn.jalbenex.pero.module.main.favorite.FavoriteFragment;
import cn.jalbenex.pero.module.main.follow.FollowingFragment;
import cn.jalbenex.pero.module.main.home.HomeFragment;
import cn.jalbenex.pero.module.main.user.UserFragment;

public class FragmentFactory {

    public static UserFragment newUserFragment() {
        // Only the user fragment gets an arguments bundle, and that bundle starts empty.
        Bundle bundle = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HomeFragment newHomeFragment() {
        return new HomeFragment();
    }

    public static FavoriteFragment newFavoriteFragment(){
        return new FavoriteFragment();
    }

    public static FollowingFragment newFollowingFragment() {
        return new FollowingFragment();
    }
}
