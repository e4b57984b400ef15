/*
 * Base fragment that binds its host activity as an OnFragmentInteractionListener while attached,
 * clears it on detach and keeps the attached state in a flag subclasses can read.
 */
package mx.evdetra.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import mx.evdetra.interfaces.OnFragmentInteractionListener;

public class BaseFragment extends Fragment {

    public OnFragmentInteractionListener onFragmentInteractionListener;
    protected boolean attached;

    public BaseFragment() {
        attached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // A host that does not implement the interface makes attaching fail with a
        // RuntimeException, so subclasses can count on a non-null listener between onAttach and
        // onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
        onFragmentInteractionListener = null;
    }

}
