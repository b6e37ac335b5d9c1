package com.game;

import lib.support.base.SupportBase;

public class AdsBase extends SupportBase {
}
