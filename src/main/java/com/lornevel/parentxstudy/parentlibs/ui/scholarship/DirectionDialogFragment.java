/*
 * Shows a dialog without a title that lists branch names, split from one string kept in the
 * fragment arguments, in a RecyclerView through SchoolAdapter; the confirm button dismisses it.
 * newInstance is the way to create it, so the names survive the fragment being recreated.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不可用校区: lists the branches a scholarship excludes, given their names joined with "、".
 */
public class DirectionDialogFragment extends DialogFragment {
    private static final String BRANCH_NAMES_KEY = "branch_names_key";

    public static DirectionDialogFragment newInstance(String branchNames) {
        DirectionDialogFragment fragment = new DirectionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BRANCH_NAMES_KEY, branchNames);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built; theme 0 keeps the
        // default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_direction, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SchoolAdapter adapter = new SchoolAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // getArguments is non-null only when the fragment came from newInstance.
        adapter.setData(toSchools(getArguments().getString(BRANCH_NAMES_KEY)));
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private List<SchoolBean> toSchools(String branchNames) {
        List<SchoolBean> schools = new ArrayList<>();
        // Null or empty input gives an empty list. For example, "东校区、西校区" gives two beans with
        // those names; String.split drops trailing empty pieces, so a final "、" adds no blank row.
        if (!TextUtils.isEmpty(branchNames)) {
            for (String name : branchNames.split("、")) {
                SchoolBean school = new SchoolBean();
                school.setBranchName(name);
                schools.add(school);
            }
        }
        return schools;
    }
}
