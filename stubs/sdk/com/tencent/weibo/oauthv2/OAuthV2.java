/*
 * Stand-in for the Tencent weibo SDK's OAuth v2 token holder, written for this project.
 * The app only declares a field of this type (ShareWeiBoInfoActivity) and never uses it, so it
 * has no members; the Tencent token itself is kept in persistence.AuthoSharePreference.
 */
package com.tencent.weibo.oauthv2;

public class OAuthV2 {
}
