/*
 * Runs OoyClientManager's user and shift calls against the Robolectric application, checking each
 * write's result and the record read back afterwards.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OoyClientManagerTest {
    @Test
    public void userAndShiftRecordsGoThroughTheirProviders() {
        OoyClientManager manager = new OoyClientManager(RuntimeEnvironment.getApplication());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        UserDto user = new UserDto();
        user.setUserName("あすな");
        assertTrue(manager.userInsert(user) > 0);
        user.setUserName("アスナ");
        // Updating the single user record answers with a count of one.
        assertEquals(1, manager.userUpdate(user));
        assertEquals("アスナ", manager.userRead().getUserName());
        // Reading by the app's own package name gives the same record as userRead.
        assertEquals("アスナ", manager.userOtherAppRead(pkg).getUserName());

        ShiftDto shift = new ShiftDto();
        shift.setShiftName("early");
        long id = manager.shiftInsert(shift);
        // shiftUpdate takes the id that shiftInsert returned, narrowed to int, and the new name.
        assertEquals(1, manager.shiftUpdate(RuntimeEnvironment.getApplication(), (int) id, "late"));
        assertEquals("late", manager.shiftRead().getShiftName());
    }
}
