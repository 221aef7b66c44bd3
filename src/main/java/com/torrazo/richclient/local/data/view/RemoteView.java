/*
 * An empty subclass that adds no members to RuntimeViewBase.
 */
package com.torrazo.richclient.local.data.view;

public class RemoteView extends RuntimeViewBase
{
}
