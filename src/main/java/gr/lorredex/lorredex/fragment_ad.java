package gr.lorredex.lorredex;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

//The banner that every screen's layout includes. Ad services are not part of this build: it shows a plain placeholder.
public class fragment_ad extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //Every activity that includes this fragment implements it, to receive events back from the fragment
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
