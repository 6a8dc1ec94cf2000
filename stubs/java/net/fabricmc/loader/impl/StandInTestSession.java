// Stand-in for Fabric Loader, not Fabric's code: boots the mod once under JUnit so tests load through the booted loader.
package net.fabricmc.loader.impl;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class StandInTestSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(StandInLauncher.boot());
    }
}
