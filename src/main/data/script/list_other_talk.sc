// Talk lists: error talks, talks for NG words, and the boot-day talks.
// boot_day_list lines: month,day,motion talk id,priority. 0,0 is the user's birthday and
// 99,n is a weekday (1 Sunday to 7 Saturday). Only the lowest priority that matches is played.
#error_talk_list
{
error_00,error_01,error_02
}
#ng_word_list
{
ng_00,ng_01
}
#boot_day_list
{
0,0,bootday_birthday,1
1,1,bootday_newyear,2
12,25,bootday_christmas,2
99,1,bootday_sun,9
99,2,bootday_mon,9
99,3,bootday_tue,9
99,4,bootday_wed,9
99,5,bootday_thu,9
99,6,bootday_fri,9
99,7,bootday_sat,9
}
