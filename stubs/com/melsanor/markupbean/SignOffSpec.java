// Stand-in for the viewer library's sign-off spec (the library cannot be had): the spec of a SIGNOFF entity.
package com.melsanor.markupbean;

public class SignOffSpec extends MarkupEntitySpec
{
}
