// Stand-in for the viewer library's markup entity spec (the library cannot be had).
package com.melsanor.markupbean;

public class MarkupEntitySpec
{
}
