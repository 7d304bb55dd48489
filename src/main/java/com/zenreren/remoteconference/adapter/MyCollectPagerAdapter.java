/*
 * Pages one FragmentCollect per TeacherBean in titles, titling each page with the teacher's name
 * and passing the teacher ID to the fragment in a Bundle. Count, titles and fragments all index
 * this one list, so it must not be null.
 */
package com.zenreren.remoteconference.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenreren.remoteconference.bean.TeacherBean;
import com.zenreren.remoteconference.ui.fragment.FragmentCollect;

import java.util.ArrayList;

public class MyCollectPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TeacherBean> titles = null;


    public MyCollectPagerAdapter(FragmentManager fm, ArrayList<TeacherBean> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }

    @Override
    public int getCount() {
        return titles.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it finds no existing fragment for the
        // position, so a fragment keeps the ID it was first created with.
        Bundle bundle = new Bundle();
        bundle.putString("teacherID", titles.get(position).getID());
        //将教师ID传给FragmentCollect
        return FragmentCollect.getInstance(bundle);
    }
}
