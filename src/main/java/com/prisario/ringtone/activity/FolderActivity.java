/*
 * Hosts a folder-browsing FolderFragment and turns the back key into a step up the folder tree.
 * initViews adds the fragment with currentType 1 only on first creation; a recreated activity
 * keeps the restored one. When that fragment is on top and its browser has a current file,
 * onBackPressed pauses and stops playback, works out the parent folder, asks the fragment to load
 * it and removes the last view from its path view. Otherwise the default back handling runs.
 */
package com.prisario.ringtone.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.mixer2.PlaybackManager;
import app.ringtone.RingtoneFileFilter;

import com.prisario.ringtone.activity.base.BaseActivity;

import ringtone.browser.StorageBrowser;

import dialog2.ThemedFragment;

import dj.music.mix.audio.effect.mixer.R;

import app.audiooutput.FolderFragment;

import java.io.File;

public class FolderActivity extends BaseActivity
{
    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_folder;
    }

    @Override
    public final void onBackPressed()
    {
        ThemedFragment fragment;
        // The lookup is guarded so a failed cast leaves fragment null and falls through to default
        // back handling.
        try
        {
            fragment = (ThemedFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e)
        {
            e.printStackTrace();
            fragment = null;
        }
        if(fragment instanceof FolderFragment)
        {
            ThemedFragment folderFragment;
            try
            {
                folderFragment = (ThemedFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            } catch (Exception e)
            {
                e.printStackTrace();
                folderFragment = null;
            }
            StorageBrowser browser = ((FolderFragment) folderFragment).browser;
            // Pauses on every back press while the folder fragment is shown, including the one
            // that leaves the screen.
            PlaybackManager.getInstance().pause();
            // With no current file there is nothing to step out of, so the default back handling
            // runs.
            if (browser.currentFile != null)
            {
                // Playback is stopped before the parent folder is requested.
                StorageBrowser.stopPlayback();
                // When RingtoneFileFilter matches currentFile against browser.storagePaths,
                // parentFolder stays null and runAsync receives null.
                boolean atRoot = RingtoneFileFilter.isInFolderList(browser.storagePaths, browser.currentFile);
                browser.restorePosition = true;
                FolderFragment owner = browser.view;
                if (owner != null)
                {
                    owner.pathView.setBackState(atRoot);
                    File parentFolder = null;
                    if (!atRoot)
                    {
                        // A selected file steps back two levels, a folder one level
                        StorageBrowser ownerBrowser = owner.browser;
                        // A file at /a/b/c.mp3 gives /a; a folder at /a/b gives /a.
                        parentFolder = new File(ownerBrowser.currentFile.isFile()
                                ? new File(ownerBrowser.currentFile.getParent()).getParent()
                                : ownerBrowser.currentFile.getParent());
                    }
                    owner.runAsync(new Pair<>(parentFolder, Boolean.TRUE));
                    // Guards removeViewAt against an empty path view.
                    if (owner.pathView.getChildCount() > 0)
                    {
                        ViewGroup pathView = owner.pathView;
                        pathView.removeViewAt(pathView.getChildCount() - 1);
                    }
                }
                // The press is consumed here even when the browser has no view attached.
                return;
            }
            super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState)
    {
        // Skipped on recreation, where the fragment manager has already restored the fragment.
        if (savedInstanceState == null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FolderFragment folderFragment = new FolderFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("currentType", 1);
            folderFragment.setArguments(arguments);
            transaction.replace(R.id.main_fragment_container, folderFragment, FolderFragment.class.getSimpleName()).commit();
        }
    }
}
