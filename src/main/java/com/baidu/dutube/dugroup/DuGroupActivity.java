package com.baidu.dutube.dugroup;

import com.daldato.common.dufamily.core.activity.DuGroupMainActivity;

public class DuGroupActivity extends DuGroupMainActivity {

    /**
     * Empty override: this activity adds nothing to the parent's a() step.
     */
    @Override
    protected void a() {
    }

}
