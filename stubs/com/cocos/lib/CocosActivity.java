// Stand-in for the Cocos Creator engine's activity (the game's host screen), which the game
// activity extends. A FragmentActivity, so the game activity is a LifecycleOwner.
package com.cocos.lib;

import androidx.fragment.app.FragmentActivity;

public class CocosActivity extends FragmentActivity {
}
