/*
 * Holds login callbacks in static state that the whole process shares. Listener kinds that can
 * have many subscribers (user info, login, token, temp token, KD token) each live in a
 * ConcurrentLinkedQueue. Callers add to and remove from these queues, and the code that fires an
 * event reads the queue through its getter and loops over it. Kinds with a single slot (login
 * finish, cancellation-account finish, card login finish, change cell) are plain static fields,
 * and each setter overwrites the one before. Nothing is stored per instance, so creating a
 * LoginListeners changes nothing.
 */
package com.didi.one.login.store;

import android.app.Activity;
import android.os.Bundle;

import com.didi.hotpatch.Hack;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LoginListeners {
    public interface UserInfoListener {
        void onUserInfoChanged();

        void onGetInfo();
    }

    public interface ValidateTicketListener {
        void onSucc();

        /**
         * Failure comes with a string argument here, unlike the no-argument onFail of the other
         * listener types.
         */
        void onFaill(String desperate);
    }

    public interface LoginListener {
        void onSucc();

        void onFail();
    }

    public interface TokenListener {
        void onSucc(String ticket);

        void onFail();
    }

    public interface TmpTokenListener {
        void onSucc(String tmpToken);

        void onFail();
    }

    public interface KDTokenListener {
        void onSucc(String ticket);

        void onFail();
    }

    /**
     * Extends KDTokenListener so it can be kept in the same kdTokenListeners queue, and adds a
     * failure callback with an error number and message next to the inherited no-argument onFail.
     */
    public interface KDTokenListenerWithErrNo extends KDTokenListener {
        @Override
        void onSucc(String ticket);

        void onFail(int errno, String msg);
    }

    /**
     * Also a KDTokenListener, so it shares the KD token queue, and adds success and failure
     * variants that carry a Bundle.
     */
    public interface KDTokenWithBundleListener extends KDTokenListener {
        void onSucc(String ticket, Bundle bundle);

        void onFail(Bundle bundle);
    }

    public interface changeCellListener {
        void onSuccess(Activity mHostActivity);

        void onCancel();
    }

    /**
     * ConcurrentLinkedQueue lets one thread add or remove listeners while another loops over the
     * queue, without a ConcurrentModificationException; a loop may or may not see changes made
     * while it runs.
     */
    private static ConcurrentLinkedQueue<UserInfoListener> userInfoListeners;
    private static ConcurrentLinkedQueue<LoginListener> loginListeners;
    private static ConcurrentLinkedQueue<TokenListener> tokenListeners;
    private static ConcurrentLinkedQueue<TmpTokenListener> tmpTokenListeners;
    private static ConcurrentLinkedQueue<LoginListeners.KDTokenListener> kdTokenListeners;
    /**
     * The single-slot listeners stay null until their setter is called, so code that reads them
     * has to handle null.
     */
    private static LoginFinishListener loginFinishListener;
    private static CancellationAccountFinishListener caFinishListener;
    private static LoginFinishListener cardLoginFinishListener;
    private static changeCellListener changeCellListener;

    static {
        // The queues are created once, when the class loads, so add, remove and the getters never
        // see a null queue.
        userInfoListeners = new ConcurrentLinkedQueue<UserInfoListener>();
        loginListeners = new ConcurrentLinkedQueue<LoginListener>();
        tokenListeners = new ConcurrentLinkedQueue<TokenListener>();
        tmpTokenListeners = new ConcurrentLinkedQueue<TmpTokenListener>();
        kdTokenListeners = new ConcurrentLinkedQueue<KDTokenListener>();
    }

    public LoginListeners() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setChangeCellListener(LoginListeners.changeCellListener changeCellListener) {
        // Replaces any listener already set; passing null clears the slot.
        LoginListeners.changeCellListener = changeCellListener;
    }

    public static LoginListeners.changeCellListener getChangeCellListener() {
        return LoginListeners.changeCellListener;
    }

    public static void addUserInfoListener(UserInfoListener l) {
        // The queue keeps duplicates, so adding the same listener twice makes it fire twice, and
        // ConcurrentLinkedQueue.add throws NullPointerException for null.
        userInfoListeners.add(l);
    }

    public static void removeUserInfoListener(UserInfoListener l) {
        // Removes only the first element equal to l; removing a listener that is not present does
        // nothing.
        userInfoListeners.remove(l);
    }

    public static void addLoginListener(LoginListener l) {
        loginListeners.add(l);
    }

    public static void removeLoginListener(LoginListener l) {
        loginListeners.remove(l);
    }

    public static void addTokenListener(TokenListener l) {
        tokenListeners.add(l);
    }

    public static void removeTokenListener(TokenListener l) {
        tokenListeners.remove(l);
    }

    public static void addTmpTokenListener(TmpTokenListener l) {
        tmpTokenListeners.add(l);
    }

    public static void removeTmpTokenListener(TmpTokenListener l) {
        tmpTokenListeners.remove(l);
    }

    public static void addKDTokenListener(LoginListeners.KDTokenListener l) {
        kdTokenListeners.add(l);
    }

    public static void removeKDTokenListener(LoginListeners.KDTokenListener l) {
        kdTokenListeners.remove(l);
    }

    public static ConcurrentLinkedQueue<UserInfoListener> getUserInfoListeners() {
        // Returns the live queue, not a copy, so a caller that changes it changes the registry
        // itself.
        return userInfoListeners;
    }

    public static ConcurrentLinkedQueue<LoginListener> getLoginListeners() {
        return loginListeners;
    }

    public static ConcurrentLinkedQueue<TokenListener> getTokenListeners() {
        return tokenListeners;
    }

    public static ConcurrentLinkedQueue<TmpTokenListener> getTmpTokenListeners() {
        return tmpTokenListeners;
    }

    public static ConcurrentLinkedQueue<KDTokenListener> getKDTokenListeners() {
        return kdTokenListeners;
    }

    public static LoginFinishListener getLoginFinishListener() {
        return loginFinishListener;
    }

    public static void setLoginFinishListener(LoginFinishListener loginFinish) {
        loginFinishListener = loginFinish;
    }

    public static CancellationAccountFinishListener getCAFinishListener() {
        return caFinishListener;
    }

    public static void setCAFinishListener(CancellationAccountFinishListener caFinish) {
        caFinishListener = caFinish;
    }

    public static LoginFinishListener getCardLoginFinishListener() {
        return cardLoginFinishListener;
    }

    public static void setCardLoginFinishListener(LoginFinishListener cardLoginFinish) {
        cardLoginFinishListener = cardLoginFinish;
    }
}
