/*
 * Inflates the support layout and loads nothing else, so it counts as ready as soon as its view
 * exists.
 */
package com.brabetor.ltq.fragment.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.que.R

/**
 * A short support text; no menu entry opens it.
 */
class SupportFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun isContentReady() = view != null
}
